// Stand-in for the BaseRecyclerViewAdapterHelper library's MultiItemEntity: a row that names its
// own item type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
