/*
 * Stand-in for the SSO client library (com.evrarex.sso), which no registry serves.
 * AccountConfigurer only logs under this class's name.
 */
package com.evrarex.sso.web;

public class SSOConfigurer {
}
