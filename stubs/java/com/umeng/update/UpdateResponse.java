// Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update): the details of a new version.
// The stand-in never finds one, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
