// Data of the API stand-in: the shapes of stubs/data/api.json (field names as the app's JSON uses
// them) and the in-memory records that requests create (orders, table sessions, messages).
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plain field holders that Gson fills from the seed file, plus the records the server creates per
 * request. Field names follow the JSON's snake_case so they bind directly. Gson skips the
 * transient fields of Conta (salt, hash, e-mail code and devices) both ways, so they are set only
 * at run time. Restaurante.produto searches every category for a product id and returns null when
 * none matches. MesaEstado adds the open flag, occupants and messages to a seeded Mesa. Each
 * Ocupante keeps its own read cursor into those messages.
 */
final class ApiDados {

    private ApiDados() {}

    static final class Seed {
        List<Conta> contas = new ArrayList<>();
        List<Restaurante> restaurantes = new ArrayList<>();
        List<Cupom> cupons = new ArrayList<>();
        List<PedidoSeed> pedidos = new ArrayList<>();
    }

    static final class Conta {
        int id;
        String nome;
        String email;
        String senha;
        String cpf;
        String telefone;
        boolean email_confirmado;
        List<Endereco> enderecos = new ArrayList<>();
        List<ItemCarrinho> carrinho = new ArrayList<>();
        transient String senhaSalt;
        transient String senhaHash;
        transient String codigoEmail;
        transient Set<String> dispositivos = new LinkedHashSet<>();
    }

    /** Same JSON as the app's Endereco. */
    static final class Endereco {
        int id;
        String logradouro;
        String numero;
        String complemento;
        String bairro;
        String cidade;
        String uf;
        String cep;
        int is_default;
    }

    static final class ItemCarrinho {
        int produto_id;
        int quantidade;
    }

    static final class Restaurante {
        int id;
        String nome_fantasia;
        String slug;
        String logo_url;
        String tempo_entrega_medio;
        String status_atual;
        double classificacao_media;
        int total_avaliacoes;
        double latitude;
        double longitude;
        double taxa_base;
        double taxa_por_km;
        double raio_entrega_km;
        String chave_pix;
        String cidade_pix;
        String mp_public_key;
        List<String> metodos_pagamento = new ArrayList<>();
        List<String> entregadores = new ArrayList<>();
        List<Categoria> cardapio = new ArrayList<>();
        List<Mesa> mesas = new ArrayList<>();

        Produto produto(int id) {
            for (Categoria c : cardapio) {
                for (Produto p : c.produtos) {
                    if (p.id == id) return p;
                }
            }
            return null;
        }
    }

    /** Same JSON as the app's Categoria / Produto / GrupoOpcional / ItemOpcional. */
    static final class Categoria {
        int id;
        String nome;
        List<Produto> produtos = new ArrayList<>();
    }

    static final class Produto {
        int id;
        String nome;
        String descricao;
        double preco;
        String foto_url;
        List<GrupoOpcional> grupos_opcionais = new ArrayList<>();
    }

    static final class GrupoOpcional {
        int id;
        String nome;
        String tipo_selecao;
        int obrigatorio;
        int min_selecoes;
        int max_selecoes;
        List<ItemOpcional> itens = new ArrayList<>();
    }

    static final class ItemOpcional {
        int id;
        String nome;
        double preco_adicional;
        int ativo;
    }

    static final class Mesa {
        int id;
        String nome;
        String qr_payload;
    }

    static final class Cupom {
        String codigo;
        Integer id_restaurante;
        String tipo;
        double valor;
        double pedido_minimo;
        boolean ativo;
    }

    static final class PedidoSeed {
        int id_cliente;
        int id_restaurante;
        int id_endereco;
        com.google.gson.JsonArray itens;
        String codigo_cupom;
        String metodo_pagamento;
        String status;
        String data_pedido;
        String nome_entregador;
        AvaliacaoSeed avaliacao;
    }

    static final class AvaliacaoSeed {
        int nota;
        String comentario;
        String data_avaliacao;
    }

    // ── records made at run time ─────────────────────────────────────────────

    static final class ItemPedido {
        int produtoId;
        String nomeProduto;
        int quantidade;
        double subtotal;
        String observacoes;
        List<String> opcionais = new ArrayList<>();
    }

    static final class Pedido {
        int id;
        String tipo; // "delivery" ou "mesa"
        Integer idCliente;
        int idRestaurante;
        Integer idEndereco;
        String enderecoEntrega;
        Integer idMesa;
        String nomeClienteTemp;
        List<ItemPedido> itens = new ArrayList<>();
        double subtotal;
        double taxaEntrega;
        double descontoCupom;
        double descontoFidelidade;
        double valorTotal;
        String codigoCupom;
        String status;
        String metodoPagamento;
        String statusEntrega;
        String codigoConfirmacao;
        Double latitude;
        Double longitude;
        String timestampCaptura;
        String dataPedido;
        String nomeEntregador;
        String pixCodigo;
        Long idMp;
        byte[] comprovante;
        String comprovanteTipo;
        Avaliacao avaliacao;
        boolean contaFechada;
    }

    static final class Avaliacao {
        int nota;
        String comentario;
        String data;
    }

    static final class Mensagem {
        int id;
        String mensagem;
        String data;
    }

    static final class MesaEstado {
        Mesa mesa;
        int idRestaurante;
        boolean aberta;
        int cursorSemSessao;
        /** Session cookie value -> occupant. */
        Map<String, Ocupante> ocupantes = new LinkedHashMap<>();
        List<Mensagem> mensagens = new ArrayList<>();
    }

    static final class Ocupante {
        String nome;
        int cursor;
    }
}
