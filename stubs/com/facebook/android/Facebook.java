// Stand-in for the Facebook SDK's Facebook class (a sign-in service that is not available here);
// the game only names the type.
package com.facebook.android;

public class Facebook {
}
