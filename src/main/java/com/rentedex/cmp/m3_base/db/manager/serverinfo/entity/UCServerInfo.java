package com.rentedex.cmp.m3_base.db.manager.serverinfo.entity;

/**
 * The server's chat service settings, kept in ServerInfo's JSON; no code reads its content.
 */
public class UCServerInfo {
}
