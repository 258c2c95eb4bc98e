package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;

import java.util.TimerTask;

class DiscoverPeersService$4 extends TimerTask {
    final DiscoverPeersService outer;

    DiscoverPeersService$4(DiscoverPeersService service) {
        this.outer = service;
    }

    /**
     * Timeout fires error 1001 once and cancels the timer so it cannot repeat.
     */
    public void run() {
        if(this.outer.running && this.outer.listener != null) {
            this.outer.listener.onError(new ErrorInfo(1001));
            this.outer.timer.cancel();
        }

    }
}
