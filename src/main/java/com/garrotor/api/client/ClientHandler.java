package com.garrotor.api.client;

import org.apache.mina.core.service.IoHandlerAdapter;

/**
 * Handler of the client's mina connection (YD8API.cHandler); it acts on no event.
 */
public class ClientHandler extends IoHandlerAdapter {
}
