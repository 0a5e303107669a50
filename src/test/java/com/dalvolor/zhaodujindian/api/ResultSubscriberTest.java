/*
 * Feeds BaseModel values through ResultSubscriber by way of a subclass that logs each callback,
 * and checks which outcome each errcode selects, what a null model and a stream error do, and that
 * onFinish is logged after the outcome in each case shown.
 */
package com.dalvolor.zhaodujindian.api;

import static org.junit.Assert.assertEquals;

import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.google.gson.Gson;

import org.junit.Test;

import rx.Observable;

public class ResultSubscriberTest {

    /** Records which of the four outcomes ran, in order. */
    static class Recorder extends ResultSubscriber<BaseModel> {
        final StringBuilder log = new StringBuilder();

        @Override protected void onFinish() { log.append("finish;"); }
        @Override protected void onSuccess(BaseModel m) { log.append("success:").append(m.getMsg()).append(';'); }
        @Override protected void onFailure(String msg) { log.append("failure:").append(msg).append(';'); }
        @Override protected void onTokenExpired() { log.append("expired;"); }
    }

    private static String run(String json) {
        Recorder r = new Recorder();
        // A null json emits a null model, which the subscriber reports through onFailure with its
        // data-format message rather than throwing.
        Observable.just(json == null ? null : new Gson().fromJson(json, BaseModel.class)).subscribe(r);
        return r.log.toString();
    }

    @Test
    public void errcodeChoosesTheOutcome() {
        assertEquals("success:ok;finish;", run("{\"errcode\":0,\"msg\":\"ok\"}"));
        assertEquals("failure:密码错误;finish;", run("{\"errcode\":3,\"msg\":\"密码错误\"}"));
        // errcode 7 routes to onTokenExpired, while codes 3 and 40 both fall to onFailure carrying
        // the server's msg.
        assertEquals("expired;finish;", run("{\"errcode\":7,\"msg\":\"token\"}"));
        assertEquals("failure:other;finish;", run("{\"errcode\":40,\"msg\":\"other\"}"));
        assertEquals("failure:接口返回数据格式错误;finish;", run(null));
    }

    @Test
    public void anErrorFailsThenFinishes() {
        Recorder r = new Recorder();
        // A stream error hands the exception's message to onFailure, then onFinish runs.
        Observable.<BaseModel>error(new RuntimeException("offline")).subscribe(r);
        assertEquals("failure:offline;finish;", r.log.toString());
    }
}
