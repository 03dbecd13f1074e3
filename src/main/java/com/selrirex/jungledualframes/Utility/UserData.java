package com.selrirex.jungledualframes.Utility;

/**
 * A user record as the server lists it. Shared keeps a list of them that nothing fills yet.
 */
public class UserData {
}
