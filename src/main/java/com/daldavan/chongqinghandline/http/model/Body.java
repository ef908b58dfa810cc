/*
 * Raw WeakHashMap subclass with only a no-argument constructor, used as an untyped key-value map.
 */
package com.daldavan.chongqinghandline.http.model;

import java.util.WeakHashMap;

public class Body extends WeakHashMap{
    public Body(){
        super();
    }
}
