/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: base class of a custom
   "not interested" dialog that an express ad shows instead of its own (TTNativeExpressAd.setDislikeDialog). */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
