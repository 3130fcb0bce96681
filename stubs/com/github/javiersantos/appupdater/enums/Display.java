/*
 * Stand-in for AppUpdater's Display (com.github.javiersantos:AppUpdater, not served by any
 * registry here): how an available update is shown.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
