package com.rentedex.cmp.m3_base.db.manager.serverinfo.entity;

/**
 * The server's preset apps, kept in ServerInfo's JSON; no code reads its content.
 */
public class PresetAppsInfo {
}
