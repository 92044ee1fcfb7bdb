package com.neusoft.neuchild.sxln.onlineupdate;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Sends a request's path as the caller built it. HttpClient 4.5 drops empty path segments, which
 * would lose an empty /key/value value such as "/content//time_zone/..."; Android's client kept them.
 */
class RawPathInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (request instanceof RequestWrapper && ((RequestWrapper) request).getOriginal() instanceof HttpUriRequest) {
            RequestWrapper wrapper = (RequestWrapper) request;
            URI built = ((HttpUriRequest) wrapper.getOriginal()).getURI();
            String path = built.getRawPath();
            if (path != null && !wrapper.getURI().isAbsolute() && !path.equals(wrapper.getURI().getRawPath())) {
                try {
                    wrapper.setURI(new URI(path + (built.getRawQuery() == null ? "" : "?" + built.getRawQuery())));
                } catch (URISyntaxException e) {
                    // the rewritten path stays
                }
            }
        }
    }
}
