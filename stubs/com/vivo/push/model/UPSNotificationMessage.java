// Stand-in for the vivo push SDK's UPSNotificationMessage: a clicked notification (our receiver reads none of it).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
