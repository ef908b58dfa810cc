/*
 * WeakHashMap that RequestHeaderUtils clears and refills with request head fields.
 */
package com.daldavan.chongqinghandline.http.model;

import java.util.WeakHashMap;

public class Head extends WeakHashMap {
    public   Head(){
        super();
    }
}
