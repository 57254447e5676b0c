// Stand-in for the Facebook SDK's GraphUser (a sign-in service that is not available here).
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
