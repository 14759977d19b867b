/*
 * Models a message as a msgtype string plus a text body holding content.
 */
package com.hn.qingnai.engtiy;

public class AppGoodsOrderWebHookMsg extends BaseBean{
    private String msgtype;//text:
    private Bean text;

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * Creates the body on first read, so getText().setContent(...) never meets null; Bean is an
     * inner class and needs this outer instance.
     */
    public Bean getText() {
        if(null==text){
            text = new Bean();
        }
        return text;
    }

    public void setText(Bean text) {
        this.text = text;
    }

    public class Bean{
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
