/*
 * Stand-in for xUtils' ByteArrayBody: a file part made from bytes with a file name, sent as
 * application/octet-stream. Apache httpmime's ByteArrayBody does the work.
 */
package com.lidroid.xutils.http.client.multipart.content;

public class ByteArrayBody extends org.apache.http.entity.mime.content.ByteArrayBody {

	public ByteArrayBody(byte[] data, String filename) {
		super(data, filename);
	}
}
