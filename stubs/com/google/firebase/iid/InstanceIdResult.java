// Stand-in for Firebase Instance ID's InstanceIdResult: a Google service that can't be had here;
// see FirebaseInstanceId.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
