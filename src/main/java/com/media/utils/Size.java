/*
 * Immutable width and height pair with value equality, a hash that mixes both fields, and parsing
 * from text such as "640x480".
 */
package com.media.utils;

public final class Size implements Cloneable {
	
	private static final String SIZE_TAG = "MTSize";
	public final int width;
    public final int height;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    public int getWidth() { 
    	return this.width;
    }
    
    public int getHeight() {
    	return this.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size) {
            Size s = (Size) obj;
            return width == s.width && height == s.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "" + height;
    }

    private static NumberFormatException invalidSizeException(String s) {
        throw new NumberFormatException("Invalid Size: \"" + s + "\"");
    }

    /**
     * Returns null for an empty string; a null string throws NullPointerException. The separator
     * is '*' if present, else 'x': "640x480" gives 640 by 480, while "12*34x5" splits at '*' and
     * fails on "34x5", which is rethrown as NumberFormatException naming the input.
     */
    public static Size parse(String s) throws NumberFormatException {
    	
    	if (s.isEmpty())
    		return null;
    	
        int separator_index = s.indexOf('*');
        if (separator_index < 0) {
            separator_index = s.indexOf('x');
        }
        if (separator_index < 0) {
            throw invalidSizeException(s);
        }

        try {
            return new Size(Integer.parseInt(s.substring(0, separator_index)),
                    Integer.parseInt(s.substring(separator_index + 1)));
        } catch (NumberFormatException ex) {
            throw invalidSizeException(s);
        }
    }

    @Override
    public int hashCode() { 
        // Rotates width by half the int size (16 bits) before the XOR, so 1x2 gives 65536 ^ 2 =
        // 65538 while 2x1 gives 131072 ^ 1 = 131073.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }
    
    /**
     * A shallow Object.clone is enough because both fields are final ints.
     */
    public Size copy() throws CloneNotSupportedException {
        return (Size)super.clone();
    }
}
