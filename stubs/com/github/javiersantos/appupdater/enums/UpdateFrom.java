/*
 * Stand-in for AppUpdater's UpdateFrom (com.github.javiersantos:AppUpdater, not served by any
 * registry here): where the latest version is read.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    XML
}
