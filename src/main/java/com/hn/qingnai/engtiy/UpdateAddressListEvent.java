/*
 * Empty LiveEvent type, also Serializable, with no fields to carry.
 */
package com.hn.qingnai.engtiy;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.io.Serializable;

public class UpdateAddressListEvent implements Serializable, LiveEvent {
}
