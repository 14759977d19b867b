/*
 * Empty LiveEvent type with no fields, so posting it carries no data.
 */
package com.hn.qingnai.engtiy;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class UpdateAddressEvent implements LiveEvent {
}
