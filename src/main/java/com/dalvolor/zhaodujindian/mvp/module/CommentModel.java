/*
 * Extends CommentBean with a target field holding a second CommentBean, so one comment carries
 * another it refers to.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

public class CommentModel extends CommentBean implements Serializable {
    private CommentBean target;

    public CommentBean getTarget() {
        return target;
    }

    public void setTarget(CommentBean target) {
        this.target = target;
    }
}
