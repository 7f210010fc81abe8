/*
 * Callbacks through which a command reports its outcome, handing back itself and a result map.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import java.util.Map;

public interface CommandListener {

    public void onSuccess(Command command, Map<String, Object> params);

    public void onFailure(Command command, Map<String, Object> params);
}
