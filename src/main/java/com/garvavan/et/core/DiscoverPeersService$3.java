package com.garvavan.et.core;

import com.garvavan.et.ErrorInfo;
import com.garvavan.et.Server;

import java.io.IOException;
import java.net.DatagramPacket;

class DiscoverPeersService$3 implements Runnable {
    final DiscoverPeersService outer;

    DiscoverPeersService$3(DiscoverPeersService service) {
        this.outer = service;
    }

    /**
     * Receive loop that runs while the service is running and exits once the socket is null or
     * closed.
     */
    public void run() {
        while(this.outer.running) {
            try {
                // Replies longer than 128 bytes are truncated by receive.
                byte[] buffer = new byte[128];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                if(this.outer.socket != null && !this.outer.socket.isClosed()) {
                    // Blocks until a datagram arrives; closing the socket ends the wait with an
                    // IOException.
                    this.outer.socket.receive(packet);
                    Server server = this.outer.parseServer(packet);
                    if(server != null) {
                        if(this.outer.listener != null) {
                            this.outer.listener.onResult(server);
                        }

                        // A parsed reply stops the timeout task, but the loop keeps listening for
                        // more replies.
                        this.outer.timer.cancel();
                    }

                    continue;
                }
            } catch (IOException e) {
                this.outer.logger.error(DiscoverPeersService.TAG, "receive broadcast data exception in [DiscoverPeersService.start().new Runnable() {...}.run()]");
                // Errors are reported only while running, so closing the socket on stop stays
                // silent.
                if(this.outer.running && this.outer.listener != null) {
                    this.outer.listener.onError(new ErrorInfo(1200));
                }
                continue;
            }

            return;
        }

    }
}
