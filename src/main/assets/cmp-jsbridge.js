/* The page side of the app's bridges (cmp.jsbridge): window.cmpBridge.exec calls a bridge action
   and later calls success(result) or error(result); execSync returns the result at once. The
   native side is window.CmpJN; it answers by calling cmpBridge.onSuccess / onError with the id of
   the call and the result as JSON text. */
(function () {
    if (window.cmpBridge || !window.CmpJN) {
        return;
    }
    var lastId = 0;
    var calls = {};
    function text(args) {
        return typeof args === 'string' ? args : JSON.stringify(args || {});
    }
    function answer(id, json, which) {
        var call = calls[id];
        delete calls[id];
        if (call && call[which]) {
            call[which](json ? JSON.parse(json) : null);
        }
    }
    window.cmpBridge = {
        exec: function (bridge, func, args, success, error) {
            var id = String(++lastId);
            calls[id] = {success: success, error: error};
            CmpJN.asyncExecute(bridge, func, text(args), id, 'cmpBridge.onSuccess', 'cmpBridge.onError');
        },
        execSync: function (bridge, func, args) {
            return JSON.parse(CmpJN.syncExecute(bridge, func, text(args)));
        },
        onSuccess: function (id, json) {
            answer(id, json, 'success');
        },
        onError: function (id, json) {
            answer(id, json, 'error');
        }
    };
})();
