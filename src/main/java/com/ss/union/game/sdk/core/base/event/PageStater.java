/*
 * Logs an event name followed by its values in Arrays.toString form, e.g. onEvent("open", 1, "a")
 * logs "open [1, a]" under the PageStater tag.
 */
package com.ss.union.game.sdk.core.base.event;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.Arrays;

/**
 * Analytics events. No analytics service is here, so each event is one log line.
 */
public class PageStater {
    public static class V1 {
        public static void onEvent(String event, Object... values) {
            LogUtils.log("PageStater", event + " " + Arrays.toString(values));
        }
    }
}
