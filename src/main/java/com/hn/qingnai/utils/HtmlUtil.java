/*
 * Builds a styled Spanned by joining a plain prefix, aText in a font whose color attribute is
 * aStrLink, and bText, then parsing the result with Html.fromHtml.
 */
package com.hn.qingnai.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    public static Spanned fromHtml(String aLink, String aStrLink, String aText, String bText) {
        String[] strArrays = null;
        // HTML treats raw newlines as spaces, so each one in bText becomes a <br /> tag; "a\nb"
        // becomes "a<br />b".
        if (bText.contains("\n")) {
            strArrays = bText.split("\n");
        }

        StringBuffer value = new StringBuffer();
        if (strArrays != null && strArrays.length > 0) {
            for (int i = 0; i < strArrays.length; i++) {
                value.append(strArrays[i]);
                if (i != strArrays.length - 1) {
                    value.append("<br />");
                }
            }
        } else {
            value.append(bText);
        }

        return Html.fromHtml(aLink + "<font color='" + aStrLink + "'>" + aText + "</font>" + value.toString());
    }

}
