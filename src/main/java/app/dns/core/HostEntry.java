/*
 * One host name with its candidate IPv4 and IPv6 addresses.
 */
package app.dns.core;

import java.util.ArrayList;

/**
 * Http Dns 配置
 */
public class HostEntry {
    public String hostname;
    public ArrayList<String> ip;
    public ArrayList<String> ipv6;
}
