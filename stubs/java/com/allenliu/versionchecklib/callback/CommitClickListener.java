// Stand-in for the version-check library's CommitClickListener: the update was accepted.
package com.allenliu.versionchecklib.callback;

public interface CommitClickListener {
    void onCommitClick();
}
