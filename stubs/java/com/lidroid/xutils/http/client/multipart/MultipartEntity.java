/*
 * Stand-in for xUtils' MultipartEntity: a multipart/form-data request body for HttpPost.setEntity.
 * Apache httpmime's MultipartEntity does the encoding; parts are added with addPart(name, body).
 */
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity() {
		super();
	}
}
