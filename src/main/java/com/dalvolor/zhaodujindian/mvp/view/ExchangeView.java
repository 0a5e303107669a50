package com.dalvolor.zhaodujindian.mvp.view;

import com.dalvolor.zhaodujindian.mvp.module.ExchangeRecordModel;

import java.util.ArrayList;

/**
 * Contract for exchange record lists, with a separate loading callback.
 */
public interface ExchangeView extends BaseView {
    void showExchangeRecords(ArrayList<ExchangeRecordModel> result);
    void showLoading();
}
