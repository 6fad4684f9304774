/*
 * Singleton that builds HMAC-SHA256-signed JWTs for joining a Zoom Video SDK session, using a key
 * and secret fixed in constants. Callers take the shared instance from getInstance and pass the
 * session name to generateJwt.
 */
package br.com.a4b.a4bzoomsdk.model;

import android.text.TextUtils;
import android.util.Log;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTCreationException;

import java.util.HashMap;
import java.util.Map;

public class ZoomJwt {

    private static final ZoomJwt instance = new ZoomJwt();

    private static final String A4B_api_key = "YOUR_ZOOM_SDK_KEY";
    private static final String A4B_api_secret = "YOUR_ZOOM_SDK_SECRET";

    private ZoomJwt(){}

    public static ZoomJwt getInstance() {
        return instance;
    }

    /**
     * Builds a signed Zoom Video SDK token for the given session topic, valid for one hour.
     * Returns an empty string if signing fails.
     */
    public String generateJwt(String session){
        String jwt = "";
        try {
            Algorithm algorithm = Algorithm.HMAC256(A4B_api_secret);
            Map<String,Object> header = new HashMap<String,Object>();
            header.put("alg", "HS256");
            header.put("typ", "JWT");
            long time = System.currentTimeMillis();
            // iat and exp are epoch seconds one hour apart: for example, 5,000,999 ms gives iat
            // 5000 and exp 8600.
            long time1h = time/1000+3600;
            time = time/1000;

            // A null or empty session falls back to a fixed topic.
            jwt = JWT.create()
                    .withHeader(header)
                    .withClaim("app_key", A4B_api_key)
                    .withClaim("role_type", 0)
                    .withClaim("tpc", TextUtils.isEmpty(session) ? "a4bandroid" : session)
                    .withClaim("version", 1)
                    .withClaim("iat", time)
                    .withClaim("exp", time1h)
                    .sign(algorithm);
        } catch (JWTCreationException e){
            // The jwt stays empty here, so callers must check for an empty result.
            e.printStackTrace();
            Log.i("ZoomLog", "Falha ao gerar jwt.");
        }
        return jwt;
    }

}
