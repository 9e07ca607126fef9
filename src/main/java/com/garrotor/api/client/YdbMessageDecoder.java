/*
 * Splits the incoming byte stream into frames of a 4-byte length followed by that many body bytes,
 * decodes each body to a String in the configured charset, and passes on only non-empty strings.
 */
package com.garrotor.api.client;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class YdbMessageDecoder extends CumulativeProtocolDecoder {

	private String charsetName;

	public YdbMessageDecoder() {
	}

	public YdbMessageDecoder(String charsetName) {
		this.charsetName = charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {

		if (in.remaining() < 4) {
			return false;
		}
		
		in.mark();
		// Reads the length without moving the position, so an incomplete frame leaves the buffer
		// intact for the cumulative decoder to retry; e.g. a header of 10 with 7 body bytes
		// returns false.
		int packetLen = in.getInt(in.position());
		if (packetLen > in.remaining() - 4) {
			in.reset();
			return false;
		}
		in.getInt();
		
		System.out.println("client packet.length = " + packetLen);

		byte[] tmpBytes = new byte[packetLen]; // packet.length
		in.get(tmpBytes, 0, packetLen);
		// The no-argument constructor leaves charsetName null, so setCharsetName must run before
		// any data arrives.
		String tmpStr = new String(tmpBytes, this.charsetName);
		if (tmpStr.length() > 0) {
			out.write(tmpStr);
		}
		return true;
	}
}
