// Stand-in for the User Messaging Platform consent SDK (not served here): the update succeeds and ads may be requested.
package com.google.android.ump;

public class FormError {
}
