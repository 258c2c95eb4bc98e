package com.garvavan.et.core;

/**
 * Task that sends one broadcast through the service.
 */
class DiscoverPeersService$2 implements Runnable {
    final DiscoverPeersService outer;

    DiscoverPeersService$2(DiscoverPeersService service) {
        this.outer = service;
    }

    public void run() {
        this.outer.broadcast();
    }
}
