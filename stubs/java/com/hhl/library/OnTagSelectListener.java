// Stand-in for the FlowTagLayout library's OnTagSelectListener: told which tags are selected
// after a tap.
package com.hhl.library;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
