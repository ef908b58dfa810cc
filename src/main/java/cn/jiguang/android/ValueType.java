/*
 * Serializable type tag for stored values. The static block builds seven instances: string,
 * integer, boolean, long, float, hash set and unknown, with int codes 1–6 and 0 for unknown.
 * fromCode maps a stored code back to its instance, typeOf classifies a runtime value by its
 * class, and toString picks a display name from NAMES.
 */
package cn.jiguang.android;

import java.io.Serializable;
import java.util.HashSet;

final class ValueType
  implements Serializable
{
	/**
	 * Eight decoded strings: index 0 is fromCode's error message, and indices 1–7 are the toString
	 * names of the seven instances.
	 */
	private static final String[] NAMES;

	 static ValueType STRING;

	 static ValueType INTEGER;

	 static ValueType BOOLEAN;

	 static ValueType LONG;

	 static ValueType FLOAT;

	 static ValueType HASH_SET;

	 static ValueType UNKNOWN;
	int code;
	  private ValueType(int code)
	  {
	    this.code = code;
	  }

	  static
	  {
	    String[] encoded = { "", "", "", "", "", "", "", "" };
	    String[] names = new String[8];
	    for (int n = 0; n < encoded.length; n++)
	    {
	      char[] chars = encoded[n].toCharArray();
	      int length = chars.length;
	      int index = 0;
	      // XOR-decode each name with a repeating five-value key
	      do
	      {
	        int key;
	        switch (index % 5)
	        {
	        case 0:
	          key = 31;
	          break;
	        case 1:
	          key = 7;
	          break;
	        case 2:
	          key = 93;
	          break;
	        case 3:
	          key = 55;
	          break;
	        default:
	          key = 74;
	          break;
	        }
	        chars[index] = (char) (chars[index] ^ key);
	        index++;
	      } while (length > index);
	      names[n] = new String(chars).intern();
	    }
	    // NAMES is set before the instances are built, so toString and fromCode can use it once
	    // class initialization ends.
	    NAMES = names;
	    STRING = new ValueType(1);
	    INTEGER = new ValueType(2);
	    BOOLEAN = new ValueType(3);
	    LONG = new ValueType(4);
	    FLOAT = new ValueType(5);
	    HASH_SET = new ValueType(6);
	    UNKNOWN = new ValueType(0);
	  }

	  public static ValueType fromCode(int code)
	  {
	    switch (code)
	    {
	    case 0:
	      return UNKNOWN;
	    default:
	      // Any code outside 0–6 throws, so a corrupt stored code fails instead of mapping to
	      // UNKNOWN.
	      throw new IllegalArgumentException(NAMES[0]);
	    case 1:
	      return STRING;
	    case 2:
	      return INTEGER;
	    case 6:
	      return HASH_SET;
	    case 3:
	      return BOOLEAN;
	    case 5:
	      return FLOAT;
	    // Code 4 leaves the switch and falls to the LONG return below.
	    case 4:
	    }
	    return LONG;
	  }

	  /**
	   * Null and unlisted classes give UNKNOWN; a HashSet subclass also matches HASH_SET, and a
	   * ValueType passes through as itself.
	   */
	  static ValueType typeOf(Serializable value)
	  {
	    if (value instanceof String)
	      return STRING;
	    if (value instanceof Integer)
	      return INTEGER;
	    if (value instanceof Boolean)
	      return BOOLEAN;
	    if (value instanceof Long)
	      return LONG;
	    if (value instanceof Float)
	      return FLOAT;
	    if (value instanceof HashSet)
	      return HASH_SET;
	    if (value instanceof ValueType)
	      return (ValueType) value;
	    return UNKNOWN;
	  }

	  @Override
	  public final String toString()
	  {
	    switch (this.code)
	    {
	    case 0:
	      return NAMES[4];
	    default:
	      // Reached only for a code outside 0–6, giving Object's default text.
	      return super.toString();
	    case 1:
	      return NAMES[7];
	    case 2:
	      return NAMES[3];
	    case 6:
	      return NAMES[1];
	    case 3:
	      return NAMES[6];
	    case 5:
	      return NAMES[5];
	    // Code 4 leaves the switch and falls to NAMES[2] below.
	    case 4:
	    }
	    return NAMES[2];
	  }
}
