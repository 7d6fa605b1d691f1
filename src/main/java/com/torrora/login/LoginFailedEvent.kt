package com.torrora.login

/**
 * Posted on the event bus by the login screen's host; "action.login_failed" after a failed login.
 */
class LoginFailedEvent(val action: String)
