// Stand-in for the Braze (Appboy) in-app message model (com.appboy.models, a push and messaging
// service not rebuilt here): the extras the message carries.
package com.appboy.models;

import java.util.Map;

public interface IInAppMessage {

    Map<String, String> getExtras();
}
