/*
 * Lets an implementer hand back one byte code through a single method.
 */
package unnamed;

public interface ByteSource
{
    byte getCode();
}
