/*
 * Holds no members; the frame keeps one instance and passes it to the wizard.
 */
package wc;

public class WCOptions
{
}
