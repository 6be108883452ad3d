/*
 * Ajax hook injected by PhAjaxInterceptor once the page is loading: the page's XMLHttpRequest
 * requests with a body go to the app (AppFunctions.callNative, method handleJsCall, answered by
 * PhAjaxService), which fetches them, or answers from the pre-request cache under
 * cache_key "METHOD url body" when offline; the answer comes back in window.hb_hitch_ajax_callback.
 * Other requests (GET, HEAD, non-text bodies) go to the network as before.
 */
(function () {
    if (window.hb_hitch_ajax_callback || !window.AppFunctions) return;
    var XHR = window.XMLHttpRequest.prototype;
    var open = XHR.open, send = XHR.send, setRequestHeader = XHR.setRequestHeader;
    var pending = {}, lastId = 0;

    XHR.open = function (method, url) {
        this._hbAjax = { method: String(method).toUpperCase(), url: new URL(url, location.href).href, headers: {} };
        return open.apply(this, arguments);
    };

    XHR.setRequestHeader = function (name, value) {
        if (this._hbAjax) this._hbAjax.headers[name] = String(value);
        return setRequestHeader.apply(this, arguments);
    };

    XHR.send = function (body) {
        var request = this._hbAjax;
        if (!request || request.method === 'GET' || request.method === 'HEAD'
                || (body != null && typeof body !== 'string')) {
            return send.apply(this, arguments);
        }
        body = body == null ? '' : body;
        var xhrId = String(++lastId);
        pending[xhrId] = this;
        window.AppFunctions.callNative(JSON.stringify({
            method: 'handleJsCall',
            model: {
                cache_key: request.method + ' ' + request.url + ' ' + body,
                xhrId: xhrId,
                url: request.url,
                method: request.method,
                body: body,
                headers: JSON.stringify(request.headers)
            }
        }));
    };

    function answer(xhr, name, value) {
        Object.defineProperty(xhr, name, { value: value, configurable: true });
    }

    function fire(xhr, type) {
        var handler = xhr['on' + type];
        var event = new ProgressEvent(type);
        if (typeof handler === 'function') handler.call(xhr, event);
        xhr.dispatchEvent(event);
    }

    window.hb_hitch_ajax_callback = function (result) {
        var xhr = pending[result.xhrId];
        if (!xhr) return;
        delete pending[result.xhrId];
        var failed = !!result.error;
        var headers = result.responseHeaders || '';
        answer(xhr, 'readyState', 4);
        answer(xhr, 'status', failed ? 0 : parseInt(result.statusCode, 10) || 0);
        answer(xhr, 'statusText', failed ? result.error : '');
        answer(xhr, 'responseText', result.responseText || '');
        answer(xhr, 'response', result.responseText || '');
        answer(xhr, 'getAllResponseHeaders', function () { return headers; });
        answer(xhr, 'getResponseHeader', function (name) {
            var lines = headers.split('\n');
            for (var i = 0; i < lines.length; i++) {
                var at = lines[i].indexOf(':');
                if (at > 0 && lines[i].substring(0, at).trim().toLowerCase() === String(name).toLowerCase()) {
                    return lines[i].substring(at + 1).trim();
                }
            }
            return null;
        });
        fire(xhr, 'readystatechange');
        fire(xhr, failed ? 'error' : 'load');
        fire(xhr, 'loadend');
    };
})();
