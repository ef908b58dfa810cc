/*
 * A Serializable type without fields or methods, so instances carry no data.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;

public class VideoModel implements Serializable {
}
