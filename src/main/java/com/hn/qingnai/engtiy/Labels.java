/*
 * Declares Labels as a BaseBean subclass with no fields or methods of its own.
 */
package com.hn.qingnai.engtiy;

public class Labels extends BaseBean{
}
