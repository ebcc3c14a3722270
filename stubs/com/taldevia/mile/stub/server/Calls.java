// Stand-in for the app's own server: one part of it, not the real one (see AppServer).
package com.taldevia.mile.stub.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The calls of one area of the app, answered from the server's state. AppServer asks its parts in
 * turn for each call that it doesn't answer itself; a part answers null for a call that isn't its.
 */
abstract class Calls
{
    final ServerData data;

    Calls(ServerData data)
    {
        this.data = data;
    }

    /** Reads the part's own entries of the seed (the users are in the data already). */
    void loadSeed(JsonObject seed)
    {
    }

    /** A faceid call with its decoded pairs p (uid, faceid, ...). */
    JsonObject faceid(String faceid, Map<String, String> p, AppServer.Call call)
    {
        return null;
    }

    /** A /mesapi call; path is what follows /mesapi, with no trailing slash. */
    JsonObject mesapi(String path, AppServer.Call call)
    {
        return null;
    }
}
