/*
 * Declares TeamMsg, an empty public class with no members.
 */
package com.tallatro.net;

public class TeamMsg {
}
