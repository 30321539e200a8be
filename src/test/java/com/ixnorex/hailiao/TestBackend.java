package com.ixnorex.hailiao;

import java.io.IOException;

import standin.Backend;

/**
 * Starts the backend stand-in on a free loopback port (once per Robolectric sandbox) and points the
 * app at it. Call it from @BeforeClass, before anything reads C.API_BASE or HttpApi.BASE_URL.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void start() throws IOException {
        Backend.start(0);
        System.setProperty(Backend.PROPERTY, Backend.baseUrl());
        // The Mapbox access token a deployment supplies; the place search stand-in takes any.
        System.setProperty("hailiao.mapbox.token", "pk.standin");
    }
}
