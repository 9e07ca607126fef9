/*
 * Builds outgoing frames in the same format the decoder reads: the message's toString text encoded
 * in the configured charset, preceded by its byte count as a 4-byte int.
 */
package com.garrotor.api.client;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 编码：4字节内容长度 + 内容
 * 
 */
public class YdbMessageEncoder extends ProtocolEncoderAdapter {

	private Charset charset;
	private int bufferSize;
	private String charsetName;

	public YdbMessageEncoder() {
	}

	public YdbMessageEncoder(int bufferSize, String charsetName) {
		setBufferSize(bufferSize);
		setCharsetName(charsetName);
	}
	
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
		// Resolving the Charset here makes an unknown name fail when configured rather than on
		// each message.
		this.charset = Charset.forName(charsetName);
	}

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {

		if (message == null) {
			return;
		}

		String tmpStr = message.toString();
		// bufferSize is only the starting capacity; auto-expand lets longer messages grow the
		// buffer.
		IoBuffer buffer = IoBuffer.allocate(this.bufferSize)
				.setAutoExpand(true);
		// The prefix is the encoded byte count, not the character count; e.g. two Chinese
		// characters in UTF-8 give 6.
		buffer.putInt(tmpStr.getBytes(charset).length);
		System.out.println("client tmpStr.getBytes(charset).length = " + tmpStr.getBytes(charset).length);
		buffer.putString(tmpStr, charset.newEncoder());
		// Flip sets the limit at the end of the written data and the position back to 0, so
		// exactly the frame is sent.
		buffer.flip();

		out.write(buffer);
	}
}
