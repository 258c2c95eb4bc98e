package com.garvavan.et.core;

/**
 * Task that sends one broadcast through the service.
 */
class DiscoverPeersService$1 implements Runnable {
    final DiscoverPeersService outer;

    DiscoverPeersService$1(DiscoverPeersService service) {
        this.outer = service;
    }

    public void run() {
        this.outer.broadcast();
    }
}
