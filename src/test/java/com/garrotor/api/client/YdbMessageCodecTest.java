package com.garrotor.api.client;

import static org.junit.Assert.assertEquals;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

/** Two messages out through the encoder and back through the decoder, the second split across two reads. */
public class YdbMessageCodecTest {

	@Test
	public void roundTripWithSplitFrame() throws Exception {
		ProtocolCodecSession session = new ProtocolCodecSession();
		YdbMessageEncoder encoder = new YdbMessageEncoder(8, "UTF-8");
		encoder.encode(session, "hello", session.getEncoderOutput());
		encoder.encode(session, "开灯 court 3 号场", session.getEncoderOutput());

		IoBuffer all = IoBuffer.allocate(64).setAutoExpand(true);
		for (Object b : session.getEncoderOutputQueue()) all.put((IoBuffer) b);
		all.flip();
		assertEquals(4 + 5 + 4 + "开灯 court 3 号场".getBytes("UTF-8").length, all.remaining());

		YdbMessageDecoder decoder = new YdbMessageDecoder("UTF-8");
		decoder.setTransportMetadataFragmentation(false); // accumulate as on a TCP session
		int cut = 4 + 5 + 6; // the first frame, then the second's length and two bytes of its body
		byte[] bytes = new byte[all.remaining()];
		all.get(bytes);
		decoder.decode(session, IoBuffer.wrap(bytes, 0, cut), session.getDecoderOutput());
		assertEquals(1, session.getDecoderOutputQueue().size());
		decoder.decode(session, IoBuffer.wrap(bytes, cut, bytes.length - cut), session.getDecoderOutput());
		assertEquals("hello", session.getDecoderOutputQueue().poll());
		assertEquals("开灯 court 3 号场", session.getDecoderOutputQueue().poll());
		assertEquals(0, session.getDecoderOutputQueue().size());
	}
}
