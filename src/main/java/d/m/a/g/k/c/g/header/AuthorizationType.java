/*
 * Chooses which Authorization header HeadersProvider adds; None adds none.
 */
package d.m.a.g.k.c.g.header;

public enum AuthorizationType
{
    None,
    Registration,
    Device,
    User
}
