/*
 * Holds no members; the frame shares one instance with the wizard and uploads.
 */
package wc;

public class WCDoc
{
}
