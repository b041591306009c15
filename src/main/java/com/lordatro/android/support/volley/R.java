package com.lordatro.android.support.volley;

public final class R
{
    private R()
    {
        
    }
}
