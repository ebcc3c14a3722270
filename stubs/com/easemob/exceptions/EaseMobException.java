// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.exceptions;

/**
 * Thrown by the chat service when a call can't be done (not logged in, no such group...).
 */
public class EaseMobException extends Exception
{
    public EaseMobException(String message)
    {
        super(message);
    }
}
