/*
 * An empty marker that LoginActivity posts on the default EventBus after a successful login.
 */
package com.teldetro.screenshot.king.loginAndVip.model;

public class UserEvent {
}
